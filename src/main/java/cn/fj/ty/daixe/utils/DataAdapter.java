/*
 * Turns each object of a list into a map of its fields by serializing it with Gson and parsing the
 * JSON back as Map<String, Object>.
 */
package cn.fj.ty.daixe.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据结构源适配器
 *
 */
public class DataAdapter {
	 public static<T> List<Map<String,Object>> ConvertToMap(List<T> dataList)
	 {
		 List<Map<String,Object>> dataResult= new ArrayList<Map<String,Object>>();
		 Gson gson= new Gson();
		 for(T newobj:dataList)
	 		{
	 	    	 String jsonStr= gson.toJson(newobj);
	 			Type type = new TypeToken<Map<String, Object>>(){}.getType();  
	 			// Through this round trip, numbers come back as Double, nested objects as maps,
	 			// and null fields are left out; an empty list gives an empty result.
	 			Map<String,Object> data = gson.fromJson(jsonStr, type);  
	 			dataResult.add(data);
			}
		 return dataResult;
	 }
}
