package com.cysara.domain;

/*
 * 普通请求的结果（只作字段类型）
 */
public class NomalCodeM {
}
