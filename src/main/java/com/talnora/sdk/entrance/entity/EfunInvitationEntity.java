package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunInviteCallBack;

/**
 * Invitation entry parameters: an invite callback plus the shared role fields.
 */
public class EfunInvitationEntity extends EfunBaseEntity<EfunInviteCallBack> {
}
