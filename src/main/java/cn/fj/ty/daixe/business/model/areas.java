/*
 * Holds one region row for LiteOrm: an auto-increment id, a required Name and an optional Code,
 * all private.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class areas implements Serializable {


    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @NotNull
    private int id;

    @NotNull
    private String Name;

    private String Code;


}
