package com.tordavia.android2.base.entity;

import java.io.Serializable;

/**
 * 所有实体的基类。
 */
public class BaseEntity implements Serializable {
}
