package unnamed;

/** A provider that ServiceFactory also takes as the value it provides. */
public interface CachedProvider extends InstanceProvider {
}
