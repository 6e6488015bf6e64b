package wtf.smokevisuals.mixin;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2617;
import net.minecraft.class_2761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Ping;
import wtf.smokevisuals.feature.Tps;

@Mixin(class_2535.class)
public class PingMixin {
    @Inject(method = "method_10770(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;)V", at = @At("HEAD"))
    private void smokevisuals$ping(ChannelHandlerContext context, class_2596<?> packet, CallbackInfo ci) {
        // Runs at HEAD for every packet given to method_10770. Only class_2617 and class_2761 are
        // observed, and neither is altered or cancelled.
        if (packet instanceof class_2617) Ping.onResponse();
        else if (packet instanceof class_2761) Tps.onTimeUpdate();
    }
}
