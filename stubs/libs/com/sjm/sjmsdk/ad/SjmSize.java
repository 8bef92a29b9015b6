// Stand-in for the Sjm ad SDK's SjmSize: an ad's size.
package com.sjm.sjmsdk.ad;

public class SjmSize {
    public SjmSize(int width, int height) {}
}
