package com.ylwl.fixpatch;

/**
 * Marker class: classes name {@code AntilazyLoad.class} so that they reference a class of
 * another dex and are not pre-verified, which lets a hot-fix patch replace them.
 */
public class AntilazyLoad {
}
