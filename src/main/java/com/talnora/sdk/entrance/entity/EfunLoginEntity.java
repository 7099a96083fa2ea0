package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/**
 * Login entry parameters: a login listener plus the shared role fields.
 */
public class EfunLoginEntity extends EfunBaseEntity<OnEfunLoginListener> {
}
