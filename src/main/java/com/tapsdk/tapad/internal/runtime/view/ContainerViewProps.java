package com.tapsdk.tapad.internal.runtime.view;

/** Props of a container view; heightAnimate is a signed dp amount, as the height_animate style. */
public class ContainerViewProps extends BaseViewProps {
    public Boolean clipChildren;
    public Boolean animateLayoutChanges;
    public String heightAnimate;
}
