/*
 * Subtype of AdLoadable that declares no members of its own.
 */
package ads.adapter2;

public interface AdLoader2 extends AdLoadable {

}
