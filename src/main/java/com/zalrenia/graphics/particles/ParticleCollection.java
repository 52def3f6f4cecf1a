/*
 * Holds up to a fixed number of particles and updates and draws them each frame. It keeps two
 * arrays of that capacity and swaps them on every update. The survivors are copied, in order, into
 * the spare array, and each particle that reports it is finished gets die() before it is dropped.
 * A particle added while the collection is full is refused by calling its die() at once.
 */
package com.zalrenia.graphics.particles;

import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;

public class ParticleCollection {

    /**
     * Live particles occupy particles[0..particleCount-1]; slots beyond that are null.
     */
    private int particleCount;
    private IParticle[] particles;
    private IParticle[] backupParticles;
    private final int maxParticleCount;

    public ParticleCollection() {
        this(128);
    }

    /**
     * Both buffers have the full capacity, so compacting the survivors can never overflow.
     */
    public ParticleCollection(int maxParticleCount) {
        this.particles = new IParticle[maxParticleCount];
        this.backupParticles = new IParticle[maxParticleCount];
        this.maxParticleCount = maxParticleCount;
    }

    public int getParticleCount() {
        return this.particleCount;
    }

    public void add(IParticle particle) {
        if (this.particleCount < this.maxParticleCount) {
            this.particles[this.particleCount++] = particle;
        } else {
            // A refused particle is never stored, so die() is its only callback.
            particle.die();
        }
    }

    public void onUpdate(Time time) {
        // Keep live particles in the backup buffer, let the rest die
        int newParticleCount = 0;
        for (int n = 0; n < this.particleCount; ++n) {
            IParticle particle = this.particles[n];
            if (particle.onUpdate(time)) {
                this.backupParticles[newParticleCount++] = particle;
            } else {
                particle.die();
            }

            // Clearing each old slot drops the references, so the array that becomes the spare
            // holds no particles.
            this.particles[n] = null;
        }

        // swap buffers
        IParticle[] temp = this.particles;
        this.particles = this.backupParticles;
        this.backupParticles = temp;
        // Survivors keep their relative order, so drawing order is stable across frames.
        this.particleCount = newParticleCount;
    }

    /**
     * Only draws; particles that finished during the last onUpdate are already gone.
     */
    public void onDraw(Graphics graphics) {
        for (int n = 0; n < this.particleCount; ++n) {
            this.particles[n].onDraw(graphics);
        }
    }
}
