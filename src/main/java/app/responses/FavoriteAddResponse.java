package app.responses;

import results.ResultEvent;

// Favourite added.
public class FavoriteAddResponse extends ResultEvent {
}
