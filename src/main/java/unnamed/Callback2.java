package unnamed;

public interface Callback2 {
    void invoke(Throwable error);
}
