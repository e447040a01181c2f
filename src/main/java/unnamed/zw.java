package unnamed;

public interface zw {
}
