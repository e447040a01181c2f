package unnamed;

public interface BackPressedDispatcherOwner {
    BackPressedDispatcher getOnBackPressedDispatcher();
}
