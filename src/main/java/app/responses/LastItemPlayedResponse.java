package app.responses;

import results.ResultEvent;

// Last played item stored.
public class LastItemPlayedResponse extends ResultEvent {
}
