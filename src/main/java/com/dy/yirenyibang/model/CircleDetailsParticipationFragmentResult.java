package com.dy.yirenyibang.model;

/** A topic the user took part in: the same fields as a circle's topic. */
public class CircleDetailsParticipationFragmentResult extends CircleDetailsTopicFragmentResult {
}
