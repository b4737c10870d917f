package com.application.runapp.flyruntracker;

/**
 * Placeholder object; it holds no state.
 */
public class EmptyStub {
}
