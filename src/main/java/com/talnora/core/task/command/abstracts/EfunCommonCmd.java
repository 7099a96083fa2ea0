/*
 * Adds a typed result on top of the raw response and makes commands serializable.
 */
package com.talnora.core.task.command.abstracts;

import java.io.Serializable;

public abstract class EfunCommonCmd<T> extends EfunCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract T getResult();
}
