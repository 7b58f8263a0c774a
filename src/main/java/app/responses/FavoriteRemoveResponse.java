package app.responses;

import results.ResultEvent;

// Favourite removed.
public class FavoriteRemoveResponse extends ResultEvent {
}
