// Stand-in for the TopOn SDK's ATAdConst, written for this project.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY { USD }
}
