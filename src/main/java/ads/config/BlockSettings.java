package ads.config;

import java.util.List;

/**
 * Which advertised packages are blocked: by mode, regex and package list.
 */
public class BlockSettings {
    public int blockMode;
    public String blockRegex;
    public List<String> pkgList;
}
