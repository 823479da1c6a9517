// Stub API server: a refusal, answered as {"code":500,"message":...}.
package stubserver;

public class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    public Refusal(String message) {
        super(message);
    }
}
