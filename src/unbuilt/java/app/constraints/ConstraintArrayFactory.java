/*
 * Each invoke returns a new ConstraintsState array, all null, with one slot per held StateStream
 * controller.
 */
package app.constraints;

import flow.StateStream;

import functions.Producer;

public final class ConstraintArrayFactory implements Producer {
	public final StateStream[] controllers;

	public ConstraintArrayFactory(StateStream[] controllers) {
		this.controllers = controllers;
	}

	@Override
	public final Object invoke() {
		return new ConstraintsState[controllers.length];
	}
}
