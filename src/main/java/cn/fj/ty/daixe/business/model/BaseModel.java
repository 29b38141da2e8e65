package cn.fj.ty.daixe.business.model;

import java.io.Serializable;

/**
 * 本地存储模型的基类
 */
public class BaseModel implements Serializable {
}
