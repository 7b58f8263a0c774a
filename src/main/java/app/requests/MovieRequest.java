package app.requests;

// Xtream play link of a stream file ("id.ext").
public class MovieRequest {
    public String streamFile;
}
