package app.responses;

import results.ResultEvent;

// Parental-control row inserted or deleted.
public class ParentalControlResult extends ResultEvent {
}
