package com.lorvotra.core.sdk.bean;

import cn.zenbefen.utils.json.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;

public class XXBaseBean implements Serializable {

    /**
     * Serializes this object through JsonUtil.
     */
    public String toJson() {
        if (this != null) {
            return JsonUtil.toJson(this);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder toStringSB = new StringBuilder();
        toStringSB.append("=================").append(getClass().getSimpleName())
                .append("  toString  start=================\n").append("\n");
        // getFields returns only public fields, including inherited ones. Private fields, like all
        // fields of the beans shown here, never appear.
        Field[] fields = getClass().getFields();
        for (Field field : fields) {
            toStringSB.append(field.getName()).append(":");
            try {
                // getDeclaredField searches only the runtime class. An inherited public field
                // throws NoSuchFieldException, which is printed, leaving that line as "name:" with
                // no value while the loop goes on.
                toStringSB.append(getClass().getDeclaredField(field.getName()).get(this));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            toStringSB.append("\n");
        }
        toStringSB.append("=================").append(getClass().getSimpleName())
                .append("  toString  end=================\n").append("\n");
        return toStringSB.toString();
    }
}
