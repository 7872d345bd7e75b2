package com.jalvator.ads.ad.data;

import java.util.List;

/**
 * Which advertised packages are blocked: by mode, a regular expression and a package list.
 */
public class AdBlockConfig {
    private int blockMode;
    private String blockBlockRegex;
    private List<String> blockPkgList;

    public int getBlockMode() { return blockMode; }
    public void setBlockMode(int blockMode) { this.blockMode = blockMode; }
    public String getBlockBlockRegex() { return blockBlockRegex; }
    public void setBlockBlockRegex(String regex) { this.blockBlockRegex = regex; }
    public List<String> getBlockPkgList() { return blockPkgList; }
    public void setBlockPkgList(List<String> pkgList) { this.blockPkgList = pkgList; }
}
