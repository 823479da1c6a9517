package com.dy.yirenyibang.model;

/** Request parameters. */
public class Param {
}
