package ad.load;

import java.util.List;

/**
 * @className ResultCallback
 * @Description 广告返回结果
 */
public interface ResultCallback {
    /**
     * The interface does not fix the element type of the list.
     */
    void onResult(List list);
}
