/*
 * Base for serializable SDK beans, giving every subclass two text forms. toJson hands the object
 * to JsonUtil. toString reads the runtime class's own declared fields by reflection and builds a
 * bannered name:value listing, one field per line.
 */
package com.lorvotra.core.sdk.bean;

import cn.zenbefen.utils.json.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;

public class XXBaseBean implements Serializable {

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
        // getDeclaredFields lists the runtime class's own fields, private ones included; each is
        // made accessible before it is read.
        Field[] fields = getClass().getDeclaredFields();
        // Only fields declared directly on the runtime class are listed, static ones included. For
        // XXContentLiveBean that means TYPE, audience_num, room_id and group_id, but nothing
        // inherited from XXContentBean.
        for (Field field : fields) {
            toStringSB.append(field.getName()).append(":");
            try {
                // If the lookup or read fails, the stack trace is printed and the loop goes on, so
                // that line shows "name:" with no value.
                Field declaredField = getClass().getDeclaredField(field.getName());
                declaredField.setAccessible(true);
                toStringSB.append(declaredField.get(this));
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
