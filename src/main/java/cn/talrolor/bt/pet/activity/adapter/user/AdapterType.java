/*
 * Four fixed constants, compared by identity, with ordinals zero to three.
 */
package cn.talrolor.bt.pet.activity.adapter.user;

public enum AdapterType {
	TYPE_FANS,TYPE_ATTENTION_USER,TYPE_ATTENTION_PET,TYPE_PIC;
}
