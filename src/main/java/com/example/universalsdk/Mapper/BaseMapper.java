/*
 * Gson fills these fields by their JSON names. A reply without status leaves it at 0, which
 * callers treat as failure.
 */
package com.example.universalsdk.Mapper;

/**
 * The status and message every platform reply carries; status 1 is success.
 */
public class BaseMapper {
    private int status;
    private String return_msg;

    public int getStatus() {
        return status;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
