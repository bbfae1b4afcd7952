/*
 * Read-only holder adding one integer to BaseMapper; with no setter, the value comes only from
 * parsing the reply.
 */
package com.example.universalsdk.init.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * The "game_switch" reply; a verification_status other than 0 turns the new-device check on.
 */
public class GameSwitchMapper extends BaseMapper {
    private int verification_status;

    public int getVerification_status() {
        return verification_status;
    }
}
