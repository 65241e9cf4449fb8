/*
 * A reply envelope with an integer code, a message, one DataBean payload and untyped error data.
 * DataBean groups settings by role as string fields. Parents get a sound and an options value.
 * Class teachers and teachers each get a speak, a sound and an options value. The class does not
 * implement Serializable, so it cannot go where Java serialization is required.
 */
package com.branenia.bean;

public class SchoolAuthorityBean {

    /**
     * code is a primitive int, so it reads 0 until set.
     */
    private int code;
    private String message;
    private DataBean data;
    /**
     * errorData is an Object, so its shape is whatever was stored; a reader must check its type
     * before casting.
     */
    private Object errorData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getErrorData() {
        return errorData;
    }

    public void setErrorData(Object errorData) {
        this.errorData = errorData;
    }

    /**
     * A static nested class, so it can be created without an outer SchoolAuthorityBean.
     */
    public static class DataBean {

        /**
         * id, school_id and insert_time are typed Object rather than number or String, so they
         * accept any value type, and reading one as a specific type needs an instanceof check.
         */
        private Object id;
        private Object school_id;
        /**
         * Parent settings have no speak field, unlike the two teacher roles below.
         */
        private String parent_sound;
        private String parent_options;
        private String class_teacher_speak;
        private String class_teacher_sound;
        private String class_teacher_options;
        private String teacher_speak;
        private String teacher_sound;
        private String teacher_options;
        private Object insert_time;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getSchool_id() {
            return school_id;
        }

        public void setSchool_id(Object school_id) {
            this.school_id = school_id;
        }

        public String getParent_sound() {
            return parent_sound;
        }

        public void setParent_sound(String parent_sound) {
            this.parent_sound = parent_sound;
        }

        public String getParent_options() {
            return parent_options;
        }

        public void setParent_options(String parent_options) {
            this.parent_options = parent_options;
        }

        public String getClass_teacher_speak() {
            return class_teacher_speak;
        }

        public void setClass_teacher_speak(String class_teacher_speak) {
            this.class_teacher_speak = class_teacher_speak;
        }

        public String getClass_teacher_sound() {
            return class_teacher_sound;
        }

        public void setClass_teacher_sound(String class_teacher_sound) {
            this.class_teacher_sound = class_teacher_sound;
        }

        public String getClass_teacher_options() {
            return class_teacher_options;
        }

        public void setClass_teacher_options(String class_teacher_options) {
            this.class_teacher_options = class_teacher_options;
        }

        public String getTeacher_speak() {
            return teacher_speak;
        }

        public void setTeacher_speak(String teacher_speak) {
            this.teacher_speak = teacher_speak;
        }

        public String getTeacher_sound() {
            return teacher_sound;
        }

        public void setTeacher_sound(String teacher_sound) {
            this.teacher_sound = teacher_sound;
        }

        public String getTeacher_options() {
            return teacher_options;
        }

        public void setTeacher_options(String teacher_options) {
            this.teacher_options = teacher_options;
        }

        public Object getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(Object insert_time) {
            this.insert_time = insert_time;
        }
    }
}
