package com.dy.yirenyibang.network.netmodel;

/**
 * The header part of a NetModel; nothing reads one yet.
 */
public class Header {
}
