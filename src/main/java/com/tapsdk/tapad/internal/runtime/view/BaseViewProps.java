package com.tapsdk.tapad.internal.runtime.view;

/** Base style props shared by every view; dimensions in dp, a null field is left unchanged. */
public class BaseViewProps {
    public Float width;
    public Float height;
    public Float margin;
    public Float padding;
    public String backgroundColor;
}
