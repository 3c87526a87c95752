package com.dramelia.zfgtai.login.domain;

/**
 * 获取短信验证码接口返回的 obj；调用方只解析，不读取其中的字段。
 */
public class PhoneCode {
}
