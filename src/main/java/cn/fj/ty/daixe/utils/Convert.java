/*
 * Looks up code tables stored as DirCode rows: each method queries the rows of one codeType in
 * ascending codeSort order, then maps between codeName and codeValue. The database comes from the
 * application object, so the context's application must be a LoanApplication.
 */
package cn.fj.ty.daixe.utils;

import android.content.Context;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.DirCode;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Convert {
   protected DataBase db;

   public Convert(Context ctx) {

       db = ((LoanApplication)ctx.getApplicationContext()).db;
   }


    public String getCodeValue(String codeType,String codeName)
    {
        QueryBuilder qb = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{codeType});
        List<DirCode> codelist = db.query(qb);
        for(DirCode code : codelist)
        {
            // The first match in codeSort order wins, and no match returns null, the same as in
            // getCodeName.
            if(code.codeName.equals(codeName))
            {
                return code.codeValue;
            }
        }
        return null;
    }

    public String getCodeName(String codeType,String codeValue)
    {
        QueryBuilder qb = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{codeType});
        List<DirCode> codelist = db.query(qb);
        for(DirCode code : codelist)
        {
            if(code.codeValue.equals(codeValue))
            {
                return code.codeName;
            }
        }
        return null;
    }


    public Map<String,String> getCode(String codeType)
    {
        QueryBuilder qb = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{codeType});

        List<DirCode> codelist = db.query(qb);
        Map<String,String> maps= new HashMap<String,String>();
        for(DirCode code : codelist)
        {
            // A repeated codeName keeps the value from its last row in codeSort order; an unknown
            // codeType gives an empty map.
            maps.put(code.codeName,code.codeValue);
        }
        return maps;
    }
}
