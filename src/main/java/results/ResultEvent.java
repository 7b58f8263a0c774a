/*
 * Fields are public and mutable; message starts non-null, so it can be shown without a null check.
 */
package results;

// Base of every app result. Status: 1 ok, 2 exception, 3 database error, 4 validation message,
// 5 nothing found or changed.
public class ResultEvent {
    public int status;
    public String message = "";
}
