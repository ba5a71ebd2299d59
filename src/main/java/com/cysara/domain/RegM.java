package com.cysara.domain;

/*
 * 注册等请求的结果（只作字段类型）
 */
public class RegM {
}
