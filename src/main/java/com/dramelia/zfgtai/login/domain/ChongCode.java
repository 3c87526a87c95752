package com.dramelia.zfgtai.login.domain;

/**
 * 充值验证码；充值页只创建实例，不读取字段。
 */
public class ChongCode {
}
