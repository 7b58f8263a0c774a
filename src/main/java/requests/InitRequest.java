package requests;

// Inserts the first-run Settings row.
public class InitRequest {
}
