package app.responses;

import results.ResultEvent;

// Settings updated or favourites of a profile deleted.
public class ResultResponse extends ResultEvent {
}
