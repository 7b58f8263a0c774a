package app.responses;

import results.ResultEvent;

// Last played item stored.
public class NoticeResponse extends ResultEvent {
}
