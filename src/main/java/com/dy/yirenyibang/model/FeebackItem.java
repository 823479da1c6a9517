package com.dy.yirenyibang.model;

/** A feedback entry of an event member. */
public class FeebackItem {
}
