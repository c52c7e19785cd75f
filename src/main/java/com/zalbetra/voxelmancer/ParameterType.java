/*
 * Lists the kinds of value a parameter holds, which ParameterEditor dispatches on.
 */
package com.zalbetra.voxelmancer;

public enum ParameterType {PARAM_INT, PARAM_FLOAT, PARAM_STRING, PARAM_BOOLEAN, PARAM_POINTLIST};
