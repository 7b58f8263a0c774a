package app.responses;

import results.ResultEvent;

// First-run Settings row inserted.
public class InitResponse extends ResultEvent {
}
