package ads.adapter2;

/**
 * The loader type AdLoader2 narrows; the code declares no members on it.
 */
public interface AdLoadable {
}
