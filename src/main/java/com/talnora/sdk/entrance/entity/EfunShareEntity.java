package com.talnora.sdk.entrance.entity;

/**
 * Share entry parameters: only the shared role fields, with no callback type.
 */
public class EfunShareEntity extends EfunBaseEntity<Void> {
}
