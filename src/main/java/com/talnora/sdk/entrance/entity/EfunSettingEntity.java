package com.talnora.sdk.entrance.entity;

import com.talnora.os.uicallback.EfunUICallBack;

/**
 * Settings entry parameters: a logout UI callback plus the shared role fields.
 */
public class EfunSettingEntity extends EfunBaseEntity<EfunUICallBack.EfunUiLogoutCallBack> {
}
