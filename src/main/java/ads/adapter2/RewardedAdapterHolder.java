/*
 * Abstract generic holder that extends BaseAdapterHolder and declares no members.
 */
package ads.adapter2;

public abstract class RewardedAdapterHolder<T> extends BaseAdapterHolder<T> {



}
