package com.fenlenia.lsplat.loVedork.ui.fragment;

/** The VR preview's base: the same player, in a layout of one cell without the split controls. */
public class VRFragment extends PreviewFragment {
}
