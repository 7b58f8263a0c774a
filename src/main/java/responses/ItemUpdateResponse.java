package responses;

import results.ResultEvent;

// Parental lock set or cleared.
public class ItemUpdateResponse extends ResultEvent {
}
