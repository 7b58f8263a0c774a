package requests;

// "Screen ready" round trip.
public class ScreenReadyRequest {
}
